/*
 * Holds eight string values for one overall mock-test report row. They are passed in through the
 * constructor and read or replaced through one get/set pair each. Nothing is parsed, validated or
 * computed, so counts and marks stay text.
 */
package com.bravolix.co;

import java.io.Serializable;

/**
 * Serializable lets an instance be written with Java serialization, for example as an Intent or
 * Bundle extra, since all of its fields are Strings.
 */
public class Mocktestoverallreportdata implements Serializable {

    /**
     * The fields are public as well as having accessors, so callers can bypass the setters. Any of
     * them may be null, because the constructor checks nothing.
     */
    public String totalmarks, earnedmarked, qunspendtime, catname, catquecnt, catcorrect, catincorrect, catunanswered;

    /**
     * Arguments are stored in the order the fields are declared. Because all eight are String,
     * swapping two arguments still compiles and silently mixes the values.
     */
    public Mocktestoverallreportdata(String totalmarks,String earnedmarked, String qunspendtime, String catname, String catquecnt, String catcorrect, String catincorrect, String catunanswered){
        this.totalmarks = totalmarks;
        this.earnedmarked = earnedmarked;
        this.qunspendtime = qunspendtime;
        this.catname = catname;
        this.catquecnt = catquecnt;
        this.catcorrect = catcorrect;
        this.catincorrect = catincorrect;
        this.catunanswered = catunanswered;
    }

    public String gettotalmarks() {
        return totalmarks;
    }

    public void settotalmarks(String totalmarks) {
        this.totalmarks = totalmarks;
    }

    public String getearnedmarked() {
        return earnedmarked;
    }

    public void setearnedmarked(String earnedmarked) {
        this.earnedmarked = earnedmarked;
    }

    public String getqunspendtime() {
        return qunspendtime;
    }

    public void setqunspendtime(String qunspendtime) {
        this.qunspendtime = qunspendtime;
    }

    public String getcatname() {
        return catname;
    }

    public void setcatname(String catname) {
        this.catname = catname;
    }

    public String getcatquecnt() {
        return catquecnt;
    }

    public void setcatquecnt(String catquecnt) {
        this.catquecnt = catquecnt;
    }

    public String getcatcorrect() {
        return catcorrect;
    }

    public void setcatcorrect(String catcorrect) {
        this.catcorrect = catcorrect;
    }

    public String getcatincorrect() {
        return catincorrect;
    }

    public void setcatincorrect(String catincorrect) {
        this.catincorrect = catincorrect;
    }

    public String getcatunanswered() {
        return catunanswered;
    }

    public void setcatunanswered(String catunanswered) {
        this.catunanswered = catunanswered;
    }
}
