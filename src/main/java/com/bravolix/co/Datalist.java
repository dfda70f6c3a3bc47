/*
 * A value holder for one restaurant entry: its name, id, address, discount and discount expiry
 * date, coordinates, key name and URL, all stored as strings. Every field starts as null, and
 * every setter stores what it is given with no checks.
 */
package com.bravolix.co;

public class Datalist {
    /**
     * The latitude and longitude are kept as text too, so callers must parse them before doing any
     * arithmetic. The name field alone is capitalised, and its accessors are getRestoname and
     * setRestoname.
     */
    private String Restoname, restoid, restoaddress, restodisc, restodiscexpdate, restolati, restolongi ,restokeyname,url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRestolati() {
        return restolati;
    }

    public void setRestolati(String restolati) {
        this.restolati = restolati;
    }

    public String getRestolongi() {
        return restolongi;
    }

    public void setRestolongi(String restolongi) {
        this.restolongi = restolongi;
    }

    public String getRestoaddress() {
        return restoaddress;
    }

    public void setRestoaddress(String restoaddress) {
        this.restoaddress = restoaddress;
    }

    public String getRestoid() {
        return restoid;
    }

    public void setRestoid(String restoid) {
        this.restoid = restoid;
    }

    public String getRestodisc() {
        return restodisc;
    }

    public void setRestodisc(String restodisc) {
        this.restodisc = restodisc;
    }

    public String getRestodiscexpdate() {
        return restodiscexpdate;
    }

    public void setRestodiscexpdate(String restodiscexpdate) {
        this.restodiscexpdate = restodiscexpdate;
    }

    public String getRestoname() {
        return Restoname;
    }

    public void setRestoname(String restoname) {
        Restoname = restoname;
    }

    /**
     * These accessors use lowercase names, unlike the rest of the class, so reflection- or
     * bean-based mappers may not match them to restokeyname.
     */
    public String getrestokeyname() {
        return restokeyname;
    }

    public void setrestokeyname(String restokeyname) {
        this.restokeyname = restokeyname;
    }


}
