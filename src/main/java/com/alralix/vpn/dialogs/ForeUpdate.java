package com.alralix.vpn.dialogs;

/**
 * The forced update: VersionCodeUpdate on the "changelog" and "url" extras that SplashActivity
 * puts, with no Close button.
 */
public class ForeUpdate extends VersionCodeUpdate {
}
