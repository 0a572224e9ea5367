// Stand-in for the maker's common library (com.pf.common): MessageNotifier.
package com.pf.common.utility;

public class MessageNotifier {
}
