/* Stand-in for the Getui push SDK's tag (see PushManager). */
package com.igexin.sdk;

public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Letters, digits, Chinese and _-+.:@# , at most 40 of them. */
    public boolean isValidTagValue(String value) {
        return value != null && value.matches("[\\w\\u4e00-\\u9fa5_+.:@#-]{1,40}");
    }
}
