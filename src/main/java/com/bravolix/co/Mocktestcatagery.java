/*
 * Holds one mock-test category as plain strings: its name, the minimum, current and maximum
 * question counts, and a selected flag, all public and also reachable through getter and setter
 * pairs. Implementing Serializable lets instances be written with Java serialization.
 */
package com.bravolix.co;

import java.io.Serializable;

public class Mocktestcatagery implements Serializable {

    /**
     * Counts are kept as strings, so any comparison or arithmetic needs parsing by the caller; the
     * selected flag is likewise a string, not a boolean.
     */
    public String catname, quecountmin, quecount, quecountmax, iscatselected;

    /**
     * Stores the values in field order with no checking, so nulls and non-numeric counts are kept
     * as given.
     */
    public Mocktestcatagery(String catname, String quecountmin, String quecount, String quecountmax, String iscatselected) {

        //set the catagery name
        this.catname = catname;

        //set the catagery min que count
        this.quecountmin = quecountmin;


        //set the catagery que count
        this.quecount = quecount;

        //set the catagery max que count
        this.quecountmax = quecountmax;

        //set the catagery selected
        this.iscatselected = iscatselected;

    }

    //get catagery name
    public String getcatname() {
        return catname;
    }

    //set catagery name
    public void setcatname(String catname) {
        this.catname = catname;
    }

    //get catagery min que count
    public String getquecountmin() {
        return quecountmin;
    }

    //set catagery min que count
    public void setquecountmin(String quecountmin) {
        this.quecountmin = quecountmin;
    }


    //get catagery que count
    public String getquecount() {
        return quecount;
    }

    //set catagery que count
    public void setquecount(String quecount) {
        this.quecount = quecount;
    }

    //get catagery max que count
    public String getquecountmax() {
        return quecountmax;
    }

    //set catagery max que count
    public void setquecountmax(String quecountmax) {
        this.quecountmax = quecountmax;
    }


    //get catagery selected flag
    public String getiscatselected() {
        return iscatselected;
    }

    //set catagery selected flag
    public void setiscatselected(String iscatselected) {
        this.iscatselected = iscatselected;
    }

}
