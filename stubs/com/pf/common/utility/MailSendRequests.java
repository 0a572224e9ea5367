// Stand-in for the maker's common library (com.pf.common): MailSendRequests.
package com.pf.common.utility;

public class MailSendRequests {
}
