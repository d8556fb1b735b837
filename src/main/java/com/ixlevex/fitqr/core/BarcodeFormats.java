/*
 * Builds fixed groups of a_2 constants once, when the class is first loaded, and exposes them as
 * public static vectors. The product group is filled first because the one-dimensional group
 * copies it as its leading entries. The other three groups each hold a single constant.
 */
package com.ixlevex.fitqr.core;

import com.ixlevex.a.a_2;

import java.util.Vector;
import java.util.regex.Pattern;

public final class BarcodeFormats {

  private static final Pattern commaPattern = Pattern.compile(",");

  /**
   * Holds four entries in insertion order and must be filled in the static block before
   * oneDFormats copies it.
   */
  public static final Vector<a_2> productFormats = new Vector<a_2>(4);
  public static final Vector<a_2> oneDFormats;
  public static final Vector<a_2> qrCodeFormats;
  public static final Vector<a_2> dataMatrixFormats;
  public static final Vector<a_2> pdf417Formats;
  
  static {
    productFormats.add(a_2.d);
    productFormats.add(a_2.c);
    productFormats.add(a_2.f);
    productFormats.add(a_2.e);
    
    // Capacity covers the product formats plus the seven added below; oneDFormats begins with every
    // product format in the same order.
    oneDFormats = new Vector<a_2>(productFormats.size() + 7);
    oneDFormats.addAll(productFormats);
    oneDFormats.add(a_2.i);
    oneDFormats.add(a_2.j);
    oneDFormats.add(a_2.h);
    oneDFormats.add(a_2.l);
    oneDFormats.add(a_2.k);
    oneDFormats.add(a_2.n);
    oneDFormats.add(a_2.q);
    
    qrCodeFormats = new Vector<a_2>(1);
    qrCodeFormats.add(a_2.a);
    
    dataMatrixFormats = new Vector<a_2>(1);
    dataMatrixFormats.add(a_2.b);
    
    pdf417Formats = new Vector<a_2>(1);
    pdf417Formats.add(a_2.m);
  }

}
