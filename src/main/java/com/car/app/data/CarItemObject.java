/*
 * Holds the summary fields of one car for a list row, all as strings, with plain getters and
 * setters and a toString over every field. Parse the price and date strings before doing any
 * arithmetic or comparison with them.
 */
package com.car.app.data;

/**
 * 车源item对象
 */
public class CarItemObject {
    private String id;        //车源id	string	C20150910131649725091
    private String imgs;      //车源图片前端按规则生成不带详情图尺寸图片地址	Array+string	201509/20150910131649725091/bc8a1eff-e01d-4d79-a1fc-de37d1d4fed5_1_s2226117011297s.jpg
    private String na;        //车源名称	string	长安欧诺 2016款 1.3 手动 基本型
    private String ds;          //上牌日期，格式(2015-11)	string
    private String cp;        //二手车报价，单位：万元	string	32.53
    private String cw;        //不含税裸车价，单位：万元	string	0.00
    private String cf;        //交强险及车损险费用，单位：万元	string	0.00
    private String ct;        //车船税，单位：万元	string	0.00
    private String cn;        //购置附加税，单位：万元	string	0.00
    /**
     * The guide price is named newprice here, not newcarprice as in CarDetailData, so code that
     * copies between the two classes must map the name.
     */
    private String newprice;    //指导价，单位：万元	string	4.45

    /**
     * Leaves every field null, so the setters fill the object one field at a time.
     */
    public CarItemObject() {
    }

    /**
     * All ten parameters are Strings, so swapping two of them still compiles. Keep the order id,
     * imgs, na, ds, cp, cw, cf, ct, cn, newprice.
     */
    public CarItemObject(String id, String imgs, String na, String ds,
                         String cp, String cw, String cf, String ct, String cn,
                         String newprice) {
        this.id = id;
        this.imgs = imgs;
        this.na = na;
        this.ds = ds;
        this.cp = cp;
        this.cw = cw;
        this.cf = cf;
        this.ct = ct;
        this.cn = cn;
        this.newprice = newprice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getCw() {
        return cw;
    }

    public void setCw(String cw) {
        this.cw = cw;
    }

    public String getCf() {
        return cf;
    }

    public void setCf(String cf) {
        this.cf = cf;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getNewprice() {
        return newprice;
    }

    public void setNewprice(String newprice) {
        this.newprice = newprice;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order, and any unset field shows as "null".
        return "CarItemObject [id=" + id + ", imgs=" + imgs + ", na=" + na
                + ", ds=" + ds + ", cp=" + cp + ", cw=" + cw + ", cf=" + cf
                + ", ct=" + ct + ", cn=" + cn + ", newprice=" + newprice + "]";
    }

}
