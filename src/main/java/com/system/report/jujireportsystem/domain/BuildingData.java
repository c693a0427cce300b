/*
 * Holds one building listing as plain fields, each with a getter and setter. Nothing validates or
 * converts values, so coordinates, prices, money and reward amounts all arrive and leave as text,
 * and only id and city_id are ints. The fields are package-private, so code in the domain package
 * can read or write them without the accessors. toString prints only the first sixteen fields, so
 * logged output is a partial view.
 */
package com.system.report.jujireportsystem.domain;

public class BuildingData {
    /**
     * Defaults to 0 when never set, as does city_id.
     */
    int id;
    String name;
    String main_pic_url;
    String promotion_gist;
    String agent_reward;
    String valid_timespan;
    /**
     * Coordinates are kept as strings, so callers must parse them, and a null or non-numeric value
     * reaches them unchanged.
     */
    String latitude;
    String longitude;
    String service_tel;
    String city_name;
    /**
     * Kept as free text next to price_range, and the class does not relate the two.
     */
    String price;
    String address;
    String commission;
    String cooperation_rule;
    String sellingPoint;
    /**
     * None of the fields from deal_money onward, city_id included, appear in toString.
     */
    String deal_money;
    String see_money;
    String analysis;
    String see_reward;
    String chips_reward;
    String car_reward;
    String deal_reward;
    String advantage;
    String desc;
    String estate_name;
    /**
     * Images sit in four fixed slots rather than a list, and each may be null on its own, so a
     * reader must check each one; a fifth image would need a new field and accessors.
     */
    String img_one;
    String img_two;
    String img_three;
    String img_four;
    String price_range;
    String title;
    /**
     * Stored separately from city_name, and setting one does not update the other.
     */
    int city_id;
    @Override
    public String toString() {
        // Example: with id=3 and name set to A and nothing else, the output starts
        // BuildingData{id=3, name='A', main_pic_url='null', because unset strings print as null
        // inside the quotes; it ends after sellingPoint.
        return "BuildingData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", main_pic_url='" + main_pic_url + '\'' +
                ", promotion_gist='" + promotion_gist + '\'' +
                ", agent_reward='" + agent_reward + '\'' +
                ", valid_timespan='" + valid_timespan + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", service_tel='" + service_tel + '\'' +
                ", city_name='" + city_name + '\'' +
                ", price='" + price + '\'' +
                ", address='" + address + '\'' +
                ", commission='" + commission + '\'' +
                ", cooperation_rule='" + cooperation_rule + '\'' +
                ", sellingPoint='" + sellingPoint + '\'' +
                '}';
    }

    /**
     * The accessors from here on just read or assign their field, and their order does not follow
     * the field order, with latitude, longitude and title near the end.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMain_pic_url() {
        return main_pic_url;
    }

    public void setMain_pic_url(String main_pic_url) {
        this.main_pic_url = main_pic_url;
    }

    public String getPromotion_gist() {
        return promotion_gist;
    }

    public void setPromotion_gist(String promotion_gist) {
        this.promotion_gist = promotion_gist;
    }

    public String getAgent_reward() {
        return agent_reward;
    }

    public void setAgent_reward(String agent_reward) {
        this.agent_reward = agent_reward;
    }

    public String getValid_timespan() {
        return valid_timespan;
    }

    public void setValid_timespan(String valid_timespan) {
        this.valid_timespan = valid_timespan;
    }

    public String getService_tel() {
        return service_tel;
    }

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCooperation_rule() {
        return cooperation_rule;
    }

    public void setCooperation_rule(String cooperation_rule) {
        this.cooperation_rule = cooperation_rule;
    }

    public String getSellingPoint() {
        return sellingPoint;
    }

    public void setSellingPoint(String sellingPoint) {
        this.sellingPoint = sellingPoint;
    }

    public String getEstate_name() {
        return estate_name;
    }

    public void setEstate_name(String estate_name) {
        this.estate_name = estate_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg_one() {
        return img_one;
    }

    public void setImg_one(String img_one) {
        this.img_one = img_one;
    }

    public String getImg_two() {
        return img_two;
    }

    public void setImg_two(String img_two) {
        this.img_two = img_two;
    }

    public String getImg_three() {
        return img_three;
    }

    public void setImg_three(String img_three) {
        this.img_three = img_three;
    }

    public String getImg_four() {
        return img_four;
    }

    public void setImg_four(String img_four) {
        this.img_four = img_four;
    }

    public String getPrice_range() {
        return price_range;
    }

    public void setPrice_range(String price_range) {
        this.price_range = price_range;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    /**
     * Returns the raw text, or null if never set.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getSee_reward() {
        return see_reward;
    }

    public void setSee_reward(String see_reward) {
        this.see_reward = see_reward;
    }

    public String getChips_reward() {
        return chips_reward;
    }

    public void setChips_reward(String chips_reward) {
        this.chips_reward = chips_reward;
    }

    public String getCar_reward() {
        return car_reward;
    }

    public void setCar_reward(String car_reward) {
        this.car_reward = car_reward;
    }

    public String getDeal_reward() {
        return deal_reward;
    }

    public void setDeal_reward(String deal_reward) {
        this.deal_reward = deal_reward;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public String getSee_money() {
        return see_money;
    }

    public void setSee_money(String see_money) {
        this.see_money = see_money;
    }

    public String getDeal_money() {
        return deal_money;
    }

    public void setDeal_money(String deal_money) {
        this.deal_money = deal_money;
    }

    /**
     * Title has no entry in toString, so it will not show up in logged output.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
