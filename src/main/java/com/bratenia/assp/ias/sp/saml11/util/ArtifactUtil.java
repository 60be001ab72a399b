/*
 * Builds SAML type 0001 artifacts from a source id, derived from the provider id string, and a
 * 20-byte random handle. generateSAMLArt is the callable path. main is a manual check that builds,
 * prints, encodes and parses artifacts. Both draw their random bytes from the one ID provider held
 * in idgen.
 */
package com.bratenia.assp.ias.sp.saml11.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;
import org.opensaml.SAMLConfig;
import org.opensaml.SAMLIdentifier;
import org.opensaml.artifact.Artifact;
import org.opensaml.artifact.SAMLArtifact;
import org.opensaml.artifact.SAMLArtifactType0001;
import org.opensaml.artifact.Util;

public class ArtifactUtil {
	/**
	 * The handle main prints; generateSAMLArt makes its own, so calls at once never share one.
	 */
	private static byte   handle[]   = null;
	private static SAMLIdentifier idgen = SAMLConfig.instance().getDefaultIDProvider();
	
	public static void main(String[] args) {
		try{
		  String providerIdStr ="http://127.0.0.1:8088/rsm";
		  handle=idgen.generateRandomBytes(20);
	      byte[] sourceId=Util.generateSourceId(providerIdStr);
	      Artifact artifact=new SAMLArtifactType0001(sourceId,handle);
	      System.out.println(artifact.toString());
	      System.out.println(artifact.encode());
	      // Parses a fixed encoded artifact through the parser for its type code, then prints its
	      // source id beside the one just computed so the two can be compared.
	      SAMLArtifactType0001 parsedArtifact= (SAMLArtifactType0001) SAMLArtifact.getTypeCode("AAFV/WE5JrL6CJMq7fip6Kk5ow1m2yAcxZzDWWUWrm3sVLfPoFZ2kDsI").getParser().parse("AAFV/WE5JrL6CJMq7fip6Kk5ow1m2yAcxZzDWWUWrm3sVLfPoFZ2kDsI");
	      System.out.println(parsedArtifact.toString());
	      System.out.println(new String(Hex.encodeHex(parsedArtifact.getSourceId())));
	      System.out.println(new String(Hex.encodeHex(sourceId)));
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	}
	
	
	public static Artifact generateSAMLArt(){
		try {
			String providerIdStr = "http://127.0.0.1:8088/rsm";
			byte[] handle = idgen.generateRandomBytes(20);
			// A digest of its own, as the one Util.generateSourceId(String) shares is not safe for
			// two threads at once.
			byte[] sourceId = Util.generateSourceId(MessageDigest.getInstance("SHA-1"), providerIdStr);
			return new SAMLArtifactType0001(sourceId, handle);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when SHA-1 is unavailable; the caller then gets null instead of an
		// artifact.
		return null;
	}

}
