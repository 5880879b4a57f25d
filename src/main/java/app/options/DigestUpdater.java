package app.options;

import java.security.MessageDigest;

/** Something that feeds itself into a cache-key digest. */
public interface DigestUpdater {
  /**
   * Equal state should feed equal bytes in equal order, or equal options give different cache
   * keys.
   */
  void updateDigest(MessageDigest messageDigest);
}
