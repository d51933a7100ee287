/*
 * A plain survey record that Gson reads and writes by these field names.
 */
package com.adscendmedia.sdk.rest.model;

public class Survey {
    public String id;
    public String name;
}
