/*
 * Holds the production backend base address as one shared string constant.
 */
package com.obdania.vetassist.data;

public class ConstantsNetwork {
    public static final String BASE_URL_PROD = "https://backend.example";
}
