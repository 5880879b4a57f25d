/*
 * Checks that an Options lookup falls back to the option's default, and that its digest does not
 * depend on the order in which values were put.
 */
package app.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;
import org.junit.Test;

public class OptionsTest {

  private final Option<Integer> a = new Option<>("a", 1);
  private final Option<Integer> b = new Option<>("b", 2);

  @Test
  public void getGivesTheDefaultUntilAValueIsPut() {
    Options options = new Options();
    assertEquals(Integer.valueOf(1), options.get(a));
    // put returns an Options whose get gives 5 instead of a's default of 1.
    assertEquals(Integer.valueOf(5), options.put(a, 5).get(a));
  }

  @Test
  public void digestFollowsTheMapOrderNotTheOrderOfPuts() throws Exception {
    Options options = new Options().put(b, 20).put(a, 10);
    MessageDigest actual = MessageDigest.getInstance("SHA-256");
    options.updateDigest(actual);

    MessageDigest expected = MessageDigest.getInstance("SHA-256");
    // a is fed before b even though b was put first, so updateDigest must use a fixed order of
    // options, which here puts "a" before "b".
    a.update(10, expected);
    b.update(20, expected);
    assertArrayEquals(expected.digest(), actual.digest());
  }
}
