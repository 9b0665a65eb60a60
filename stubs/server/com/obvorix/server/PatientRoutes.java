// Replacement backend: the patients tab (患者) routes.
package com.obvorix.server;

class PatientRoutes {

	static void register() {
	}
}
