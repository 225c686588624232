// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: the rights of a licence (counts, period). The SDK fills it from a licence; the app reads none of it.
package com.zalvono.opsclientv2.model;

public class OpsLicenseRights {
    private int printValue;
    private int copyValue;
    private String startDate;
    private String endDate;

    public void setPrintValue(int printValue) {
        this.printValue = printValue;
    }

    public void setCopyValue(int copyValue) {
        this.copyValue = copyValue;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
