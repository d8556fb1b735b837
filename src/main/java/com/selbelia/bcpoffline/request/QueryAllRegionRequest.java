/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.selbelia.bcpoffline.request;

public class QueryAllRegionRequest {
}
