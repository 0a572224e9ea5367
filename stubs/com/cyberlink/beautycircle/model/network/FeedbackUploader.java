// Stand-in for the maker's community library (com.cyberlink.beautycircle): uploads feedback and
// reports (no server here).
package com.cyberlink.beautycircle.model.network;

public class FeedbackUploader {
}
