/*
 * One completed offer, as Gson reads it from a transactions list.
 */
package com.adscendmedia.sdk.rest.model;

public class Transaction {
    public String id;
    public double amount;
}
