/*
 * Holds one help entry's question and answer text, which HelpAdapter displays.
 */
package com.belvelio.control.help;

public class HelpBean {


    String question;
    String answer;

    public HelpBean(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
