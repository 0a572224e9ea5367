// Stand-in for the maker's common library (com.pf.common): RxHangUpCompletable.
package com.pf.common.rx.hangup;

public class RxHangUpCompletable {
}
