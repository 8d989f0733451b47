package com.dalvivex.javascript;

import com.dalvivex.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Loads the JavaScript and CSS resources shipped beside the classes of this package.
 */
public class JsUtil
{
  // Tokens are written %%NAME%% in the resources; "%%" occurs in neither JS nor CSS.
  private static final String TOKEN_DELIMITER = "%%";

  /**
   * Reads the named resource of this package as UTF-8 text and replaces its %%TOKEN%% markers.
   *
   * @param inResourceName name of the resource beside this class, e.g. "tooltip.js"
   * @param inTokens the value for each token name; every token in the resource must be present
   * @return the resource text with the tokens substituted
   * @throws RuntimeException if the resource is missing or holds a token that is not in the map
   */
  public static String getJSResourceAsString(String inResourceName, Map<String, String> inTokens)
  {
    String text;
    // The name resolves relative to this package unless it starts with "/". A null stream is
    // skipped when the try closes its resources.
    try (InputStream stream = JsUtil.class.getResourceAsStream(inResourceName))
    {
      if (null == stream)
      {
        // Thrown inside the try, but it is not an IOException, so it passes the catch unchanged.
        throw new RuntimeException("The resource " + StringUtil.singleQuote(inResourceName) + " was not found!");
      }
      // Decoded as UTF-8 whatever the platform default is.
      text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      throw new RuntimeException("The resource " + StringUtil.singleQuote(inResourceName) + " could not be read!", e);
    }

    return StringUtil.applySubstitutionMap(text, inTokens, TOKEN_DELIMITER);
  }
}
