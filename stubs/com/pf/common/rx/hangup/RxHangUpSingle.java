// Stand-in for the maker's common library (com.pf.common): RxHangUpSingle.
package com.pf.common.rx.hangup;

public class RxHangUpSingle {
}
