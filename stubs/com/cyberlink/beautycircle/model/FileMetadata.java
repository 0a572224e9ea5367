// Stand-in for the maker's community library (com.cyberlink.beautycircle.model): metadata sent with
// an uploaded file.
package com.cyberlink.beautycircle.model;

import com.perfectcorp.model.Model;

public class FileMetadata extends Model {
}
