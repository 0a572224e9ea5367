// Stand-in for the maker's keep annotations (keep.annotation): marks a name the shrinker must keep.
package keep.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface KeepName {
}
