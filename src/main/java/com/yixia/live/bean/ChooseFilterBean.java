/*
 * Restores the sex and age filter choices from the shared preference store when the bean is
 * constructed, turning each stored long code into an enum constant. Both enum fields start as ELSE
 * through their initializers, which Java runs before the constructor body, so a stored code that
 * no branch matches leaves ELSE in place. The setters change only the in-memory fields and nothing
 * here writes back under SEXKEY or AGEKEY.
 */
package com.yixia.live.bean;

import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.live.enums.FilterAgeType;
import com.yixia.live.enums.FilterSexType;


public class ChooseFilterBean {

    /**
     * Preference keys the constructor reads the numeric sex and age codes from.
     */
    public static final String SEXKEY = "filter_sex";
    public static final String AGEKEY = "filter_age";

    public ChooseFilterBean() {
        // Each branch reads the preference again with the same default. A missing key reads as 3
        // and maps to ELSE. For example, a stored 1 gives BOY, 2 gives GIRL, and 7 matches no
        // branch, so the initializer's ELSE remains.
        if (PreferenceHelper.getInstance().getLong(SEXKEY, 3L) == 1L) {
            sexType = FilterSexType.BOY;
        } else if (PreferenceHelper.getInstance().getLong(SEXKEY, 3L) == 2L) {
            sexType = FilterSexType.GIRL;
        } else if (PreferenceHelper.getInstance().getLong(SEXKEY, 3L) == 3L) {
            sexType = FilterSexType.ELSE;
        }


        // A missing age key reads as 4 and maps to ELSE. Stored 1, 2 and 3 give SAME, SMALLER and
        // BIGGER, and any other value keeps the ELSE default.
        if (PreferenceHelper.getInstance().getLong(AGEKEY, 4L) == 1L) {
            ageType = FilterAgeType.SAME;
        } else if (PreferenceHelper.getInstance().getLong(AGEKEY, 4L) == 2L) {
            ageType = FilterAgeType.SMALLER;
        } else if (PreferenceHelper.getInstance().getLong(AGEKEY, 4L) == 3L) {
            ageType = FilterAgeType.BIGGER;
        } else if (PreferenceHelper.getInstance().getLong(AGEKEY, 4L) == 4L) {
            ageType = FilterAgeType.ELSE;
        }

    }

    public FilterSexType sexType = FilterSexType.ELSE;

    public FilterAgeType ageType = FilterAgeType.ELSE;

    public FilterSexType getSexType() {
        return sexType;
    }

    public void setSexType(FilterSexType sexType) {
        this.sexType = sexType;
    }

    public FilterAgeType getAgeType() {
        return ageType;
    }

    public void setAgeType(FilterAgeType ageType) {
        this.ageType = ageType;
    }
}
