// Stand-in for authlib's GameProfile (a record since authlib 7): a player's UUID and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
