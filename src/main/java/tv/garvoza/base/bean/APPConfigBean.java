/*
 * Holds one shared config instance, created eagerly at class load; getAliNgbIps() returns its list
 * as stored, which is null unless something fills it.
 */
package tv.garvoza.base.bean;

import java.util.List;

/**
 * App-wide configuration; aliNgbIps are the Ali HTTPDNS server addresses.
 */
public class APPConfigBean {
    private List<String> aliNgbIps;

    private static APPConfigBean instance = new APPConfigBean();

    public static APPConfigBean getInstance() {
        return instance;
    }

    public List<String> getAliNgbIps() {
        return aliNgbIps;
    }
}
