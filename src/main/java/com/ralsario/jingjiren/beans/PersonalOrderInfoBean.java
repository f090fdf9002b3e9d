/*
 * Carries three integer counts, each paired with a URL string field, plus two further URL strings,
 * as a serializable value object. Every member is a plain getter or setter with no checks, so
 * counts stay 0 and URLs stay null until set, and a caller reads back exactly what was last
 * stored.
 */
package com.ralsario.jingjiren.beans;

import java.io.Serializable;

public class PersonalOrderInfoBean implements Serializable {

    /**
     * Each of the three int counts here has a matching String field with the same name plus a Url
     * suffix, declared below.
     */
    private int monthOrder;
    private int citySignedSeq;
    private int specSignedSeq;
    private String monthOrderUrl;
    private String citySignedSeqUrl;
    private String specSignedSeqUrl;
    /**
     * Unlike the three URLs above, this field and helpWithQuestionUrl have no count paired with
     * them.
     */
    private String entryGuidanceUrl;
    private String helpWithQuestionUrl;


    public int getMonthOrder() {
        return monthOrder;
    }

    public void setMonthOrder(int monthOrder) {
        this.monthOrder = monthOrder;
    }

    public int getCitySignedSeq() {
        return citySignedSeq;
    }

    public void setCitySignedSeq(int citySignedSeq) {
        this.citySignedSeq = citySignedSeq;
    }

    public int getSpecSignedSeq() {
        return specSignedSeq;
    }

    public void setSpecSignedSeq(int specSignedSeq) {
        this.specSignedSeq = specSignedSeq;
    }

    public String getMonthOrderUrl() {
        return monthOrderUrl;
    }

    public void setMonthOrderUrl(String monthOrderUrl) {
        this.monthOrderUrl = monthOrderUrl;
    }

    public String getCitySignedSeqUrl() {
        return citySignedSeqUrl;
    }

    public void setCitySignedSeqUrl(String citySignedSeqUrl) {
        this.citySignedSeqUrl = citySignedSeqUrl;
    }

    public String getSpecSignedSeqUrl() {
        return specSignedSeqUrl;
    }

    public void setSpecSignedSeqUrl(String specSignedSeqUrl) {
        this.specSignedSeqUrl = specSignedSeqUrl;
    }

    public String getEntryGuidanceUrl() {
        return entryGuidanceUrl;
    }

    public void setEntryGuidanceUrl(String entryGuidanceUrl) {
        this.entryGuidanceUrl = entryGuidanceUrl;
    }

    public String getHelpWithQuestionUrl() {
        return helpWithQuestionUrl;
    }

    public void setHelpWithQuestionUrl(String helpWithQuestionUrl) {
        this.helpWithQuestionUrl = helpWithQuestionUrl;
    }
}
