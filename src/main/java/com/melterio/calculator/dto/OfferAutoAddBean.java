/*
 * Holds one recognised row in public fields with room for 20 columns: the text of column i is in
 * str<i> and its converted price in str<100+i>, so column 3 is in str3 and its price in str103.
 */
package com.melterio.calculator.dto;

/**
 * One row of the recognised table: str<i> is the text of column i, str<100+i> its converted price.
 */
public class OfferAutoAddBean {
    /**
     * Columns the row does not fill stay null, and a row wider than 20 columns has no field for
     * its extra cells.
     */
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
    /**
     * Price fields start at 100, so str100 pairs with str0 and str119 pairs with str19.
     */
    public String str100;
    public String str101;
    public String str102;
    public String str103;
    public String str104;
    public String str105;
    public String str106;
    public String str107;
    public String str108;
    public String str109;
    public String str110;
    public String str111;
    public String str112;
    public String str113;
    public String str114;
    public String str115;
    public String str116;
    public String str117;
    public String str118;
    public String str119;
}
