/*
 * Holds one mock-test question and the user's progress on it as a mutable bean. It stores the
 * question text, image, paragraph, options, answer and solution, the marks and topic, the chosen
 * option, three status strings and a long time value. Every value comes in through the constructor
 * and can be read or replaced through a getter and setter pair, with nothing computed or checked.
 * As it is Serializable, default Java serialization writes every field, so the Alternative
 * elements must be serializable too for the list to be written.
 */
package com.bravolix.co;

import java.io.Serializable;
import java.util.ArrayList;

public class MocktestQuestions implements Serializable {

    /**
     * Status flags kept as strings; this class applies no encoding or check, so their meaning
     * depends on whatever the callers store.
     */
    public String notvisited;
    public String answered;
    public String markedforreview;

    /**
     * Marks are kept as strings, so any arithmetic on them needs parsing by the caller.
     */
    public String Question_Positivemark;
    public String Question_Negativemark;
    public String Question_Topicname;

    /**
     * A numeric time kept apart from the string quetime; each has its own getter and setter.
     */
    public long questiontime;

    public String queindex;
    public String id;
    public String question_name;
    public String question_image;
    public String paragraph;
    public String Question_Options;
    public String options_flag;
    public String answer;
    public String solution;
    public String quetime;



    public String userselectedoption;

    /**
     * Replaced by the constructor argument, which may itself be null.
     */
    public ArrayList<Alternative> alternatives = null;


    /**
     * Argument order differs from field order: userselectedoption comes first, alternatives sits
     * between queindex and the status strings, and questiontime is last. Swapping two of the many
     * String parameters still compiles, so callers must match positions exactly.
     */
    public MocktestQuestions(String userselectedoption,String Question_Positivemark,  String Question_Negativemark, String Question_Topicname,String id, String question_name, String question_image, String paragraph, String Question_Options, String options_flag, String answer, String solution, String queindex,ArrayList<Alternative> alternatives,String notvisited , String answered , String markedforreview  , long questiontime) {


        this.userselectedoption = userselectedoption;
        this.Question_Positivemark = Question_Positivemark;
        this.Question_Negativemark = Question_Negativemark;
        this.Question_Topicname = Question_Topicname;
        this.queindex = queindex;
        this.id = id;
        this.question_name = question_name;
        this.question_image = question_image;
        this.paragraph = paragraph;
        this.Question_Options = Question_Options;
        this.options_flag = options_flag;
        this.answer = answer;
        this.solution = solution;
        this.quetime = quetime;
        this.questiontime = questiontime;

        this.notvisited = notvisited;
        this.answered = answered;
        this.markedforreview = markedforreview;
        this.alternatives = alternatives;

    }

    /**
     * Accessors use the lowercase field-style names as given, and callers must use these exact
     * spellings.
     */
    public String getuserselectedoption() {
        return userselectedoption;
    }
    public void setuserselectedoption(String userselectedoption) {this.userselectedoption = userselectedoption;}

    public String getQuestion_Positivemark() {
        return Question_Positivemark;
    }
    public void setQuestion_Positivemark(String Question_Positivemark) {this.Question_Positivemark = Question_Positivemark;}


    public String getQuestion_Negativemark() { return Question_Negativemark;}
    public void setQuestion_Negativemark(String Question_Negativemark) {this.Question_Negativemark = Question_Negativemark;}

    public String getQuestion_Topicname() { return Question_Topicname;}
    public void setQuestion_Topicname(String Question_Topicname) {this.Question_Topicname = Question_Topicname;}

    public String getqueindex() {
        return queindex;
    }
    public void setqueindex(String queindex) {this.queindex = queindex;}

    // getter & setter for alternatives
    public ArrayList<Alternative> getAlternatives() { return alternatives; }
    public void setAlternatives(ArrayList<Alternative> alternatives) {this.alternatives = alternatives;}

    public long getquestiontime() {
        return questiontime;
    }
    public void setquestiontime(long questiontime) {this.questiontime = questiontime;}

    public String getnotvisited() {
        return notvisited;
    }
    public void setnotvisited(String notvisited) {this.notvisited = notvisited;}

    public String getanswered() {
        return answered;
    }
    public void setanswered(String answered) {this.answered = answered;}

    public String getmarkedforreview() {
        return markedforreview;
    }
    public void setmarkedforreview(String markedforreview) {this.markedforreview = markedforreview;}


    /**
     * Exposes the id field under the name queid.
     */
    public String getqueid() {
        return id;
    }
    public void setqueid(String id) {this.id = id;}


    public String getquestion_name() {
        return question_name;
    }
    public void setquestion_name(String question_name) {this.question_name = question_name;}

    public String getquestion_image() {
        return question_image;
    }
    public void setquestion_image(String question_image) {this.question_image = question_image;}

    public String getparagraph() {
        return paragraph;
    }
    public void setparagraph(String paragraph) {this.paragraph = paragraph;}


    //Option
    public String getQuestion_Options() {
        return Question_Options;
    }
    public void setQuestion_Options(String Question_Options) {this.Question_Options = Question_Options;}

    // Option Flag
    public String getoptions_flag() {
        return options_flag;
    }
    public void setoptions_flag (String options_flag ) {this.options_flag  = options_flag ;}

    //answer
    public String getanswer() {
        return answer;
    }
    public void setanswer (String answer ) {this.answer = answer ;}


    //Solution
    public String getsolution() {
        return solution;
    }
    public void setsolution (String solution ) {this.solution = solution ;}

    //Question time
    public String getquetime() {
        return quetime;
    }
    public void setquetime (String quetime ) {this.quetime = quetime ;}

}
