package com.melterio.calculator.dto;

/**
 * One row of the recognised table: str<i> is the text of column i.
 */
public class PieceAutoAddBean {
    public String str0;
    public String str1;
    public String str2;
    public String str3;
    public String str4;
    public String str5;
    public String str6;
    public String str7;
    public String str8;
    public String str9;
    public String str10;
    public String str11;
    public String str12;
    public String str13;
    public String str14;
    public String str15;
    public String str16;
    public String str17;
    public String str18;
    public String str19;
}
