// Stand-in for the maker's community library (com.cyberlink.beautycircle): mail sending requests.
package com.cyberlink.beautycircle.utility;

public final class MailSendRequests {
}
