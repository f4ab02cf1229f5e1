package com.prineria.plo.db.dao;

/**
 * Declares no queries. PloDb only hands out instances of it.
 */
public interface SampleDao  {
}
