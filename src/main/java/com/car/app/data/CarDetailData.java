/*
 * Carries every detail of one car as plain strings, prices, mileage, counts and timestamps
 * included, so any arithmetic or date handling falls to the caller. Each field has a getter and a
 * setter with no checks, and toString prints all of them. Every field except checkdate starts
 * null.
 */
package com.car.app.data;

/**
 * 车源详情信息
 */
public class CarDetailData {
    private String id;//车源id	string	C20150910150010197493
    /**
     * A single String. Nothing in this class splits it into separate image paths.
     */
    private String imgs;//车源图片前端按规则生成不带详情图尺寸图片地址	Array+string	201509/20150908161048641375/IMG_0076_l1121441753603s.jpg
    private String na;//车源名称	string	东风悦达起亚K3 2011款 自动K3-S
    /**
     * The price fields from cp to cn share one unit. Parse them before adding, because
     * concatenating strings such as "6.15" and "0.00" gives text, not a sum.
     */
    private String cp;//二手车报价，单位：万元	string	6.15
    private String newcarprice;//新车指导价，单位：万元	string	11.48
    private String cw;//不含税裸车价，单位：万元	string	0.00
    private String cf;//交强险及车损险费用，单位：万元	string	0.00
    private String ct;//车船税，单位：万元	string	0.00
    private String cn;//购置附加税，单位：万元	string	0.00
    private String loanf;//贷款假象-首付
    private String loany;//贷款假象-月
    /**
     * Uses a different unit from the other prices, so divide by 10000 before combining: 6000
     * becomes 0.6 in the unit of cp.
     */
    private String svrprice;//服务费，单位：元	string	6000
    /**
     * To get kilometres, multiply by 10000: "1.22" means 12,200 km.
     */
    private String runlen;//已行驶里程，单位：万公里	string	1.22
    /**
     * The timestamp fields, this one through insoutdate, keep the full date-and-time text as
     * received, and no parsing happens here.
     */
    private String licmonth;//上牌月份	string	2014-02-01 00:00:00
    private String licdate;//缴规月份	string	2020-02-01 00:00:00
    private String licplace;//归属地	string
    private String emkind;//排放标准	string	国IV
    private String gearbox;//变速箱	string	自动挡
    private String emissions;//排量，单位：升	string	1.6
    private String light;//灯光开关	string
    private String mansay;//车主评价	string
    private String chkoutdate;//年检到期时间	string	2017-02-01 00:00:00
    private String mustinsoutdate;//交强险到期日	string	2017-02-01 00:00:00
    private String insoutdate;//商业险到期日	string	2017-02-01 00:00:00
    /**
     * These counts are strings too, so compare them only after parsing, because as text "100"
     * sorts before "20".
     */
    private String viewnum;//查看量	string	10
    private String collectnum;//收藏量	string	100
    private String cfid;//ucid	string
    private String carno;//车牌	string
    /**
     * The only field with a preset value, so getCheckdate returns that literal until setCheckdate
     * replaces it, even if no data was ever loaded.
     */
    private String checkdate = "2017-01-16 16:24:06";//验车时间(按此格式返回)

    /**
     * The getters and setters below pass values straight through and accept null or empty strings
     * without complaint.
     */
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

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getNewcarprice() {
        return newcarprice;
    }

    public void setNewcarprice(String newcarprice) {
        this.newcarprice = newcarprice;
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

    public String getLoanf() {
        return loanf;
    }

    public void setLoanf(String loanf) {
        this.loanf = loanf;
    }

    public String getLoany() {
        return loany;
    }

    public void setLoany(String loany) {
        this.loany = loany;
    }

    public String getSvrprice() {
        return svrprice;
    }

    public void setSvrprice(String svrprice) {
        this.svrprice = svrprice;
    }

    public String getRunlen() {
        return runlen;
    }

    public void setRunlen(String runlen) {
        this.runlen = runlen;
    }

    public String getLicmonth() {
        return licmonth;
    }

    public void setLicmonth(String licmonth) {
        this.licmonth = licmonth;
    }

    public String getLicdate() {
        return licdate;
    }

    public void setLicdate(String licdate) {
        this.licdate = licdate;
    }

    public String getLicplace() {
        return licplace;
    }

    public void setLicplace(String licplace) {
        this.licplace = licplace;
    }

    public String getEmkind() {
        return emkind;
    }

    public void setEmkind(String emkind) {
        this.emkind = emkind;
    }

    public String getGearbox() {
        return gearbox;
    }

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
    }

    public String getEmissions() {
        return emissions;
    }

    public void setEmissions(String emissions) {
        this.emissions = emissions;
    }

    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public String getMansay() {
        return mansay;
    }

    public void setMansay(String mansay) {
        this.mansay = mansay;
    }

    public String getChkoutdate() {
        return chkoutdate;
    }

    public void setChkoutdate(String chkoutdate) {
        this.chkoutdate = chkoutdate;
    }

    public String getMustinsoutdate() {
        return mustinsoutdate;
    }

    public void setMustinsoutdate(String mustinsoutdate) {
        this.mustinsoutdate = mustinsoutdate;
    }

    public String getInsoutdate() {
        return insoutdate;
    }

    public void setInsoutdate(String insoutdate) {
        this.insoutdate = insoutdate;
    }

    public String getViewnum() {
        return viewnum;
    }

    public void setViewnum(String viewnum) {
        this.viewnum = viewnum;
    }

    public String getCollectnum() {
        return collectnum;
    }

    public void setCollectnum(String collectnum) {
        this.collectnum = collectnum;
    }

    public String getCfid() {
        return cfid;
    }

    public void setCfid(String cfid) {
        this.cfid = cfid;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getCheckdate() {
        return checkdate;
    }

    public void setCheckdate(String checkdate) {
        this.checkdate = checkdate;
    }

    @Override
    public String toString() {
        // Reads the fields directly in declaration order, and any field still unset prints as
        // "null".
        return "CarDetailData [id=" + id + ", imgs=" + imgs + ", na=" + na
                + ", cp=" + cp + ", newcarprice=" + newcarprice + ", cw=" + cw
                + ", cf=" + cf + ", ct=" + ct + ", cn=" + cn + ", loanf="
                + loanf + ", loany=" + loany + ", svrprice=" + svrprice
                + ", runlen=" + runlen + ", licmonth=" + licmonth + ", licdate="
                + licdate + ", licplace=" + licplace + ", emkind=" + emkind
                + ", gearbox=" + gearbox + ", emissions=" + emissions
                + ", light=" + light + ", mansay=" + mansay + ", chkoutdate="
                + chkoutdate + ", mustinsoutdate=" + mustinsoutdate
                + ", insoutdate=" + insoutdate + ", viewnum=" + viewnum
                + ", collectnum=" + collectnum + ", cfid=" + cfid + ", carno="
                + carno + ", checkdate=" + checkdate + "]";
    }

}
