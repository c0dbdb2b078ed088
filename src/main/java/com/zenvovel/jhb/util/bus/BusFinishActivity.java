/*
 * Has no fields or methods, so an instance conveys only its type.
 */
package com.zenvovel.jhb.util.bus;

public class BusFinishActivity {
}
