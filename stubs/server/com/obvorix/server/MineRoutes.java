// Replacement backend: the me tab (我) routes.
package com.obvorix.server;

class MineRoutes {

	static void register() {
	}
}
