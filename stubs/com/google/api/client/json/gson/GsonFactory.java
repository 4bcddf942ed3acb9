// Stand-in for the Google API client (com.google.api.client.json.gson): the JSON codec; the local Drive stand-in parses no JSON.
package com.google.api.client.json.gson;

/**
 * Empty here, unlike the real factory, which makes JSON parsers.
 */
public class GsonFactory {
}
