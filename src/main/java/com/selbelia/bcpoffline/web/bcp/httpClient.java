/*
 * Declares an empty class with no fields or methods.
 */
package com.selbelia.bcpoffline.web.bcp;

public class httpClient {
}
