/*
 * Parses a SMIL string into a Playlist. The text is first turned into a DOM Document by a
 * DocumentBuilder set to skip external entities and external DTD loading. That document and the
 * base URI are then handed to the SMIL parser selector. Errors and warnings reported by the
 * selector are printed to standard output. Parse and I/O failures are printed and make stringToDoc
 * return null, and that null is what parsePlaylist passes to the selector.
 */
package com.calbeto.pdk.renderer;

import com.calbeto.pdk.renderer.parsers.IPlaylistParser;
import com.calbeto.pdk.smil.api.shared.SmilParseLogger;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.impl.server.ParserSelectorSMILImpl;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PlaylistParserJavaNative implements IPlaylistParser {
  /**
   * The logger given to the selector prints each report with its message, class name and
   * component.
   */
  final ParserSelectorSMILImpl parser = new ParserSelectorSMILImpl(new SmilParseLogger() {
    @Override
    public void error(String message, String className, String component) {
      System.out.println("Error message " + message + ", class " + className + " component " + component);
    }

    @Override
    public void warn(String message, String className, String component) {
      System.out.println("Error message " + message + ", class " + className + " component " + component);
    }
  });

  @Override
  public Playlist parsePlaylist(String smil, String baseURI) {
    return parser.parse(stringToDoc(smil), baseURI);
  }

  private Document stringToDoc(String xmlString) {
    try {
      DocumentBuilder docBuilder = null;
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // keep external entities and DTDs from being resolved
        disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
        disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
        // This feature name belongs to the Apache parser family; disableFeature lets other parsers
        // ignore it without failing.
        disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        docBuilder = factory.newDocumentBuilder();
      } catch (ParserConfigurationException pce) {
        pce.printStackTrace();
      }
      return docBuilder.parse(new InputSource(new StringReader(xmlString)));

    } catch (SAXException se) {
      se.printStackTrace();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return null;
  }

  /**
   * Tries to switch one feature off. A factory that rejects the feature name keeps its default for
   * it, and building the document still goes ahead.
   */
  private void disableFeature(DocumentBuilderFactory factory, String feature) {
    try {
      factory.setFeature(feature, false);
    } catch (ParserConfigurationException ignored) {
      // feature not supported by this parser
    }
  }

}
