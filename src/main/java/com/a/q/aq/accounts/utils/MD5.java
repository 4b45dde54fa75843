package com.a.q.aq.accounts.utils;

/**
 * The accounts' name for the SDK's MD5 helper (com.a.q.aq.utils.MD5.md5).
 */
public class MD5 extends com.a.q.aq.utils.MD5 {
}
