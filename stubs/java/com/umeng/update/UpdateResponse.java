/*
 * Stand-in for the update-check SDK (not part of this build): an update answer. The stand-in
 * never has an update, so none is ever made.
 */
package com.umeng.update;

/**
 * Has no fields, unlike the real response, which carries update details.
 */
public class UpdateResponse {
}
