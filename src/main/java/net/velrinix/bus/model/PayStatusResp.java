/*
 * Server reply to the pay status query, holding a single status code.
 */
package net.velrinix.bus.model;

public class PayStatusResp {
    // 0 未支付
    public int status;
}
