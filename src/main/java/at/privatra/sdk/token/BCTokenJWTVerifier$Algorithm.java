package at.privatra.sdk.token;

public enum  BCTokenJWTVerifier$Algorithm {
    RS256;

    private String algorithmName = "SHA256withRSA";

    BCTokenJWTVerifier$Algorithm() {
    }

    public String getAlgorithm() {
      return algorithmName;
    }
  }
