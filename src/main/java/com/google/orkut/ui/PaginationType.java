/*
 * Defines exactly four pagination directions, each one shared instance carrying its string. The
 * constructor is private and parse returns those same instances, so callers can compare results
 * with ==.
 */
package com.google.orkut.ui;

import com.google.orkut.logic.InternalException;

public class PaginationType {
  public static final PaginationType FIRST = new PaginationType("first");
  public static final PaginationType NEXT = new PaginationType("next");
  public static final PaginationType PREV = new PaginationType("prev");
  public static final PaginationType LAST = new PaginationType("last");

  public final String value;

  public String toString() { return value; }

  private PaginationType(String value) {
    this.value = value;
  }

  private static PaginationType lookup(String value) {
    if("first".equals(value)) {
      return FIRST;
    } else if("next".equals(value)) {
      return NEXT;
    } else if("prev".equals(value)) {
      return PREV;
    } else if("last".equals(value)) {
      return LAST;
    } else {
      // Matching is exact and case-sensitive, so null or a string such as "First" raises an
      // InternalException instead of returning null.
      throw new InternalException("Unsupported pagination type " + value);
    }
  }

  public static PaginationType parse(String paginationType) {
    return lookup(paginationType);
  }
}
