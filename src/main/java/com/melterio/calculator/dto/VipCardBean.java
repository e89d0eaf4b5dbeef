/*
 * Holds membership cards and their rules; Lombok @Data makes accessors for both fields, except
 * that the hand-written getCard takes the place of the generated getter. Each CardDTO gets a
 * no-arg constructor plus getters and setters from Lombok.
 */
package com.melterio.calculator.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Data
public class VipCardBean implements Serializable {


    private List<CardDTO> card;
    private String membershipRules;

    @NoArgsConstructor
    @Getter
    @Setter
    public static class CardDTO {
        private String createtime;
        private String iosName;
        private int id;
        private String name;
        private boolean isSelect = false;
        private String updatetime;
        private String os;
        private String old_money;
        private String money;
        private Integer month;
    }

    // Only the Android cards are returned
    public List<CardDTO> getCard() {
        // A null or empty field is returned as it is; otherwise a new list is built, which is
        // empty when no card's os equals "安卓".
        if (card != null && card.size() > 0){
          List<CardDTO> listNew = new ArrayList<>();
            for(CardDTO dto : card) {
              if ("安卓".equals(dto.getOs())){
                  listNew.add(dto);
              }
            }
            return listNew;
        }
        return card;
    }
}
