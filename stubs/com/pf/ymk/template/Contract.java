// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

public class Contract {
    public static Object EventTemplateTable;
    public static Object n;
    public static Object DatabaseTable;
    public static class DatabaseTable {
        public java.lang.String createTableCommand;
        public java.util.List<java.lang.String> createIndexCommand;
        public void markForRecreate() {}
    }
}
