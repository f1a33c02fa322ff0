package com.melsaro.topaz.site.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class DataViewTagExtraInfo extends TagExtraInfo {


    /**
     * TagExtraInfo construction
     */
    public DataViewTagExtraInfo() {
        super();
    }

    /**
     * Method getInfo.  Returns a non-null array of VariableInfo objects
     *
     * @param pTagData TagData
     * @return VariableInfo[]
     */
    public VariableInfo[] getInfo(TagData pTagData) {
        // Declares the String scripting variable bbKey as newly declared and visible only inside
        // the tag body (NESTED).
        return new VariableInfo[]{new VariableInfo("bbKey", "String", true,
                VariableInfo.NESTED)};
    }
}
