/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenvovel.third.shanyan.bean;

public class BusGoWebLogin {
}
