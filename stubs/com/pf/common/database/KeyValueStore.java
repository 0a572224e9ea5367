// Stand-in for the maker's common library (com.pf.common): KeyValueStore.
package com.pf.common.database;

public class KeyValueStore {
}
