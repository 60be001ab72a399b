package com.bratenia.assp.ias.sp.saml11.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.opensaml.artifact.Artifact;
import org.opensaml.artifact.SAMLArtifact;
import org.opensaml.artifact.SAMLArtifactType0001;
import org.opensaml.artifact.Util;

public class ArtifactUtilTest {

	@Test
	public void newArtifactEncodesTo56CharsAndParsesBack() throws Exception {
		Artifact art = ArtifactUtil.generateSAMLArt();
		String encoded = art.encode();
		assertEquals(56, encoded.length());

		SAMLArtifactType0001 parsed = (SAMLArtifactType0001) SAMLArtifact.getTypeCode(encoded).getParser().parse(encoded);
		assertEquals(art, parsed);
		assertArrayEquals(Util.generateSourceId("http://127.0.0.1:8088/rsm"), parsed.getSourceId());
		assertFalse("each artifact gets a fresh handle", encoded.equals(ArtifactUtil.generateSAMLArt().encode()));
	}

	@Test
	public void artifactsMadeAtOnceGetTheirOwnHandles() throws Exception {
		Set<String> encoded = ConcurrentHashMap.newKeySet();
		Runnable make = () -> {
			for (int i = 0; i < 20000; i++) {
				encoded.add(ArtifactUtil.generateSAMLArt().encode());
			}
		};
		Thread other = new Thread(make);
		other.start();
		make.run();
		other.join();
		assertEquals(40000, encoded.size());
	}

	@Test
	public void mainPrintsTwoEqualSourceIds() {
		String printed = StandardOutput.of(() -> ArtifactUtil.main(new String[0]));
		String[] lines = printed.trim().split("\\r?\\n");
		assertEquals(5, lines.length);
		assertEquals(56, lines[1].length());
		assertEquals(40, lines[4].length());
		assertEquals(lines[3], lines[4]);
	}
}
