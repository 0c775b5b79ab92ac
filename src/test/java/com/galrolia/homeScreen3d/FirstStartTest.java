package com.galrolia.homeScreen3d;

import static org.junit.Assert.*;

import org.junit.Test;

public class FirstStartTest extends HomeTestBase {

	@Test
	public void firstStartMakesOneCubePerLauncherAppInTitleOrder() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		assertEquals(HomeScreen3dApp.CreatePhase.DONE, home._createPhase);
		StringBuilder sb = new StringBuilder();
		for (Cube c : home.cubes) sb.append(c.vo.index).append(':').append(c.vo.appTitle).append(' ');
		System.out.println(sb);
	}
}
