package com.gartenix.letar.etity;

import java.io.Serializable;

/**
 * A test paper attached to a chapter; is_answer is "0" until the user has answered it.
 */
public class Test_paper implements Serializable {
    private static final long serialVersionUID = 1L;
    private String test_paper_id;
    private String test_paper_name;
    private String is_answer;

    public String getTest_paper_id() {
        return test_paper_id;
    }

    public String getTest_paper_name() {
        return test_paper_name;
    }

    public String getIs_answer() {
        return is_answer;
    }

    public void setIs_answer(String is_answer) {
        this.is_answer = is_answer;
    }
}
