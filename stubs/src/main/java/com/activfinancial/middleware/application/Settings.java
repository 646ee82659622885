/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.middleware.application;

/** The application's settings: the stand-in has none. */
public class Settings {
}
