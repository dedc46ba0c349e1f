/*
 * Remote response wrapper whose payload is a single hospital.
 */
package com.dallelio.remote;

public class HospitalResult extends RemoteResult<Hospital> {
}
