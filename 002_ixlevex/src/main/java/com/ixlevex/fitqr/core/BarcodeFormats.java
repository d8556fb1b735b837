package com.ixlevex.fitqr.core;

import com.ixlevex.a.a_2;

import java.util.Vector;
import java.util.regex.Pattern;

public final class BarcodeFormats {

  private static final Pattern commaPattern = Pattern.compile(",");

  /**
   * Filled once at class load; the Vectors remain mutable and shared by all callers.
   */
  public static final Vector<a_2> baseFormats = new Vector<a_2>(4);
  public static final Vector<a_2> allFormats;
  public static final Vector<a_2> primaryFormats;
  public static final Vector<a_2> secondaryFormats;
  public static final Vector<a_2> tertiaryFormats;
  
  static {
    baseFormats.add(a_2.d);
    baseFormats.add(a_2.c);
    baseFormats.add(a_2.f);
    baseFormats.add(a_2.e);
    
    // Capacity covers the base formats plus the seven added below; allFormats begins with every
    // base format in the same order.
    allFormats = new Vector<a_2>(baseFormats.size() + 7);
    allFormats.addAll(baseFormats);
    allFormats.add(a_2.i);
    allFormats.add(a_2.j);
    allFormats.add(a_2.h);
    allFormats.add(a_2.l);
    allFormats.add(a_2.k);
    allFormats.add(a_2.n);
    allFormats.add(a_2.q);
    
    primaryFormats = new Vector<a_2>(1);
    primaryFormats.add(a_2.a);
    
    secondaryFormats = new Vector<a_2>(1);
    secondaryFormats.add(a_2.b);
    
    tertiaryFormats = new Vector<a_2>(1);
    tertiaryFormats.add(a_2.m);
  }

}
