/*
 * Names the one supported signing algorithm: RS256 maps to the JCA name SHA256withRSA.
 */
package at.privatra.sdk.token;

public class BCTokenJWTVerifier {

  public enum Algorithm {
    RS256;

    private String algorithmName = "SHA256withRSA";

    Algorithm() {
    }

    public String getAlgorithm() {
      return algorithmName;
    }
  }
}
